package markdown.render;

import fq.g_2;
import fq.i_2;

import qx.r_2;

public final class ImageVisitor extends r_2 {
    @Override
    public final void a(g_2 visitor) {
        ((i_2) visitor).f(this);
    }
}
