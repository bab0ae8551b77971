/*
 * Stores one boolean and one int. When invoked with a d2.n_2 composer, it calls
 * SocialUiHelpers.toggleSwitch with the boolean and with the int with its lowest bit set, then
 * returns t0_2.a.
 */
package app.kudos.ui2;

import as.t0_2;

import app.social.ui.SocialUiHelpers;

public final class KudosToggleLambda implements os.n_2 {

    public final boolean enabled;
    public final int changed;

    public KudosToggleLambda(boolean z, int i) {
        this.enabled = z;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        d2.n_2 composer = (d2.n_2) obj;
        ((Integer) num).intValue();
        SocialUiHelpers.toggleSwitch(this.enabled, composer, d2.s_2.n(this.changed | 1));
        return t0_2.a;
    }
}
