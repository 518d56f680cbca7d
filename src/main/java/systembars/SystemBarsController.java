/*
 * Light or dark system bar icons: light bars mean dark icons, for a light page colour.
 */
package systembars;

public abstract class SystemBarsController {
    public abstract void setLightStatusBars(boolean light);

    public abstract void setLightNavigationBars(boolean light);
}
