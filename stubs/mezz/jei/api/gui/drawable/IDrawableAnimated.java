// Stand-in for the JEI 19 API (mezz.jei.api): a drawable that changes over time.
package mezz.jei.api.gui.drawable;

public interface IDrawableAnimated extends IDrawable {
}
