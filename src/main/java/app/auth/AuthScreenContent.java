/*
 * Builds the composable tree of the screen as three nested levels of the same class. The default
 * variant creates a color scheme and applies the F.p_2.b theme around variant 1. Variant 1 draws a
 * surface that fills its parent, using the scheme's n color, and hosts variant 0 inside it.
 * Variant 0 passes a T_2 made from the shared preferences and activity to A2.f_2.a. Each level
 * passes preferences and activity unchanged to the next level.
 */
package app.auth;

import B.T_2;

import F.W_2;
import F.Y_2;
import F.l;

import H.H_2;
import H.N0_2;
import H.j0_2;
import H.k0_2;
import H.n_2;
import H.p_2;

import Z.A_2;
import Z.o_2;

import android.content.SharedPreferences;

import androidx.compose.foundation.layout.FillElement;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import xyz.torrato.aloai.auth.AuthActivity;

public final class AuthScreenContent extends Lambda<Object> implements Function2<Object, Object, Object> {
    // selects which composable block invoke renders
    public final int variant;
    public final SharedPreferences preferences;
    public final AuthActivity activity;

    public AuthScreenContent(SharedPreferences preferences, AuthActivity activity, int variant) {
        super(2);
        this.variant = variant;
        this.preferences = preferences;
        this.activity = activity;
    }

    @Override // Function2
    public final Object invoke(Object composerArg, Object changed) {
        // Every branch returns this unit value; the real output is what the branch emits into the
        // composer.
        Unit unit = Unit.INSTANCE;
        AuthActivity activity = this.activity;
        SharedPreferences preferences = this.preferences;

        switch (variant) {
            case 0:
                n_2 composer = (n_2) composerArg;
                // Each level skips its content by calling K() when changed masked by 11 equals 2
                // and y() is true. For example, 2 and 6 (6&11=2) skip, while 3 runs the body.
                if ((((Number) changed).intValue() & 11) == 2 && composer.y()) {
                    composer.K();
                } else {
                    // Innermost level: the T_2 gets preferences, the int 10 and the activity, and
                    // A2.f_2.a is called with changed 0.
                    A2.f_2.a(new T_2(preferences, 10, activity), composer, 0);
                }
                return unit;
            case 1:
                n_2 surfaceComposer = (n_2) composerArg;
                if ((((Number) changed).intValue() & 11) == 2 && surfaceComposer.y()) {
                    surfaceComposer.K();
                } else {
                    // Variant 1 fills the parent and takes its color from the n field of the
                    // current color scheme.
                    FillElement fillElement = androidx.compose.foundation.layout.b_2.b;
                    N0_2 localColorScheme = F.n_2.a;
                    long color = ((l) surfaceComposer.k(localColorScheme)).n;
                    P.b_2 content = P.g_2.b(surfaceComposer, -973650988, new AuthScreenContent(preferences, activity, 0));
                    H_2 localElevation = Y_2.a;
                    surfaceComposer.P(-513881741);
                    Z1.e_2 shape = A_2.a;
                    l colorScheme = (l) surfaceComposer.k(localColorScheme);
                    long contentColor;
                    // Finds the content color that pairs with the surface color by testing scheme
                    // roles in a fixed order, where the first match wins. For example, color
                    // equals n, so unless a, f or j hold the same value first, the result is o.
                    if (o_2.c(color, colorScheme.a)) {
                        contentColor = colorScheme.b;
                    } else if (o_2.c(color, colorScheme.f)) {
                        contentColor = colorScheme.g;
                    } else if (o_2.c(color, colorScheme.j)) {
                        contentColor = colorScheme.k;
                    } else if (o_2.c(color, colorScheme.n)) {
                        contentColor = colorScheme.o;
                    } else if (o_2.c(color, colorScheme.w)) {
                        contentColor = colorScheme.x;
                    } else if (o_2.c(color, colorScheme.c)) {
                        contentColor = colorScheme.d;
                    } else if (o_2.c(color, colorScheme.h)) {
                        contentColor = colorScheme.i;
                    } else if (o_2.c(color, colorScheme.l)) {
                        contentColor = colorScheme.m;
                    } else if (o_2.c(color, colorScheme.y)) {
                        contentColor = colorScheme.z;
                    } else if (o_2.c(color, colorScheme.u)) {
                        contentColor = colorScheme.v;
                    } else {
                        boolean isSurface = o_2.c(color, colorScheme.p);
                        contentColor = colorScheme.q;
                        if (!isSurface) {
                            if (o_2.c(color, colorScheme.r)) {
                                contentColor = colorScheme.s;
                            } else if (!o_2.c(color, colorScheme.D) && !o_2.c(color, colorScheme.F) && !o_2.c(color, colorScheme.G)
                                    && !o_2.c(color, colorScheme.H) && !o_2.c(color, colorScheme.I) && !o_2.c(color, colorScheme.J)) {
                                contentColor = o_2.g;
                            }
                        }
                    }
                    // an unspecified content color falls back to the current local content color
                    long resolvedColor = contentColor == o_2.g ? ((o_2) surfaceComposer.k(F.o_2.a)).a : contentColor;
                    k0_2[] provided = new k0_2[2];
                    float elevation = 0;
                    j0_2 localTonalElevation = Y_2.a;
                    // The elevation of this surface, 0 here, is added to the tonal elevation
                    // already provided, so nested surfaces add up. For example, a provided 3 stays
                    // 3.
                    float absoluteElevation = ((F0.e_2) surfaceComposer.k(localTonalElevation)).e + elevation;
                    provided[0] = F.o_2.a.a(new o_2(resolvedColor));
                    provided[1] = localTonalElevation.a(new F0.e_2(absoluteElevation));
                    // Provides the resolved content color and the new tonal elevation, then draws
                    // W_2 with the fill modifier, shape A_2.a, the color and the elevation around
                    // the variant-0 content.
                    p_2.b(provided, P.g_2.b(surfaceComposer, -70914509, new W_2(fillElement, shape, color, absoluteElevation, null, elevation, content)), surfaceComposer, 48);
                    // Closes the group opened by P(-513881741); these calls must stay paired or
                    // the composer's group structure breaks.
                    surfaceComposer.r(false);
                }
                return unit;
            default:
                n_2 themeComposer = (n_2) composerArg;
                if ((((Number) changed).intValue() & 11) == 2 && themeComposer.y()) {
                    themeComposer.K();
                } else {
                    // Default variant: four fixed colors from A_2.b go into chosen positions of a
                    // new scheme.
                    long backgroundColor = A_2.b(4278782219L);
                    long surfaceColor = A_2.b(4279769115L);
                    long accentColor = A_2.b(4282090230L);
                    long errorColor = A_2.b(4293870660L);
                    N0_2 localColorScheme = F.n_2.a;
                    // accentColor fills two positions, and backgroundColor, surfaceColor and
                    // errorColor one each; every other argument is a G.b_2 constant. The theme
                    // call wraps variant 1 as its content.
                    l colorScheme = new l(accentColor, o_2.c, G.b_2.q, G.b_2.h, G.b_2.c, G.b_2.s, G.b_2.i, G.b_2.t, G.b_2.j, G.b_2.C, G.b_2.m, G.b_2.D, G.b_2.n, backgroundColor, G.b_2.e, surfaceColor, G.b_2.k, G.b_2.B, G.b_2.l, accentColor, G.b_2.d, G.b_2.b, errorColor, G.b_2.f, G.b_2.a, G.b_2.g, G.b_2.o, G.b_2.p, G.b_2.r, G.b_2.u, G.b_2.A, G.b_2.v, G.b_2.w, G.b_2.x, G.b_2.y, G.b_2.z);
                    F.p_2.b(colorScheme, null, null, P.g_2.b(themeComposer, 1338740175, new AuthScreenContent(preferences, activity, 1)), themeComposer, 3072);
                }
                return unit;
        }
    }
}
