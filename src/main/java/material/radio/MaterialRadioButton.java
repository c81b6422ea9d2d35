/*
 * Radio button that applies a Material tint to its button drawable. The constructor wraps the
 * context in the theme overlay, applies an explicit buttonTint when one is given, and records
 * whether theme colors are wanted. On attach, theme colors are applied only if they were requested
 * and no tint list is set yet. The theme tint list is built lazily from the activated, on-surface
 * and surface colors and then cached, so later calls reuse the first result.
 */
package material.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import me.mtel.disk.R;

public final class MaterialRadioButton extends AppCompatRadioButton
{
	/**
	 * Four state sets in the order enabled+checked, enabled+unchecked, disabled+checked and
	 * disabled+unchecked. A ColorStateList uses the first set that matches, so the color array
	 * must follow the same order.
	 */
	public static final int[][] TINT_STATES = {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
	public ColorStateList materialTintList;
	public boolean useMaterialThemeColors;

	public MaterialRadioButton(Context context, AttributeSet attrs)
	{
		// The overlay wrap has to happen in the super call so that getContext below returns the
		// themed context used for the attribute lookup.
		super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);

		Context themedContext = getContext();
		TypedArray buttonAttributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

		// buttonTint holds a color state list, used only when the attribute is set.
		if (buttonAttributes.hasValue(R.styleable.MaterialRadioButton_buttonTint))
		{
			CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, buttonAttributes, R.styleable.MaterialRadioButton_buttonTint));
		}

		// useMaterialThemeColors defaults to false; the array is recycled only after its last read.
		this.useMaterialThemeColors = buttonAttributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
		buttonAttributes.recycle();
	}

	private ColorStateList getMaterialThemeColorsTintList()
	{
		if (this.materialTintList == null)
		{
			// Example of the mix: the enabled unchecked color is on-surface over surface at 54%
			// alpha, both disabled states use 38%, and enabled checked uses the activated color at
			// full strength.
			int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
			int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
			int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

			//@formatter:off
			this.materialTintList = new ColorStateList(TINT_STATES, new int[] {
				MaterialColors.layer(colorSurface, colorControlActivated, 1F),
				MaterialColors.layer(colorSurface, colorOnSurface, 0.54F),
				MaterialColors.layer(colorSurface, colorOnSurface, 0.38F),
				MaterialColors.layer(colorSurface, colorOnSurface, 0.38F)
			});
			//@formatter:on
		}

		return this.materialTintList;
	}

	@Override
	public final void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		//@formatter:off
		if (this.useMaterialThemeColors && (Build.VERSION.SDK_INT >= 21
			? CompoundButtonCompat.getButtonTintList(this)
			: getSupportButtonTintList()) == null)
		{
			// Runs only when theme colors were requested and no tint is set. On API 21 and up the
			// tint is read through CompoundButtonCompat, and earlier through the support getter,
			// so an explicit buttonTint takes precedence.
			setUseMaterialThemeColors(true);
		}
		//@formatter:on
	}

	/**
	 * Sets the tint used on the radio button drawable to use the Material themed colors.
	 */
	public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
	{
		this.useMaterialThemeColors = useMaterialThemeColors;
		CompoundButtonCompat.setButtonTintList(this, this.useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
	}
}
