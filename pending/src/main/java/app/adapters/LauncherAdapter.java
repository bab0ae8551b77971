/*
 * Forwards launches to the launcher currently stored in the holder and throws
 * IllegalStateException when none is set. Registration through b is refused outright, so this
 * adapter can only launch.
 */
package app.adapters;

import as.Unit;

public final class LauncherAdapter extends g.c_2
{
    public final LauncherHolder host;
    
    public LauncherAdapter(final LauncherHolder host) {
        this.host = host;
    }
    
    @Override
    public final void a(final Object o) {
        final g.c_2 a = this.host.a;
        Unit a2;
        if (a != null) {
            a.a(o);
            a2 = Unit.a;
        }
        else {
            a2 = null;
        }
        if (a2 == null) {
            throw new IllegalStateException("Launcher has not been initialized".toString());
        }
    }
    
    @Override
    public final void b() {
        throw new UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult");
    }
}
