package material.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.j0_2;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;

import compat.ButtonTintCompat;

import me.mtel.disk.R;

import styles.StyleableAttrs;

import theme.StyledAttributes;

import utils.CloseableUtils;

public final class MaterialRadioButton extends j0_2
{
	/**
	 * Order matters: a ColorStateList takes the first matching row, so these four rows together
	 * cover every enabled and checked combination.
	 */
	public static final int[][] TINT_STATES = {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
	public ColorStateList materialTintList;
	public boolean useMaterialThemeColors;

	public MaterialRadioButton(Context context, AttributeSet attrs)
	{
		super(d_2.c0(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs);

		// Attributes are read from getContext(), the context handed to super, not the raw
		// constructor argument.
		Context themedContext = getContext();
		TypedArray buttonAttributes = StyledAttributes.obtain(themedContext, attrs, StyleableAttrs.radioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);

		// Index 0 holds a color state list, used only when the attribute is set.
		if (buttonAttributes.hasValue(0))
		{
			c_2.v(this, CloseableUtils.getColorStateList(themedContext, buttonAttributes, 0));
		}

		// Index 1 defaults to false; the array is recycled only after its last read.
		this.useMaterialThemeColors = buttonAttributes.getBoolean(1, false);
		buttonAttributes.recycle();
	}

	private ColorStateList getMaterialThemeColorsTintList()
	{
		// Built once and cached, so later theme changes do not rebuild it.
		if (this.materialTintList == null)
		{
			// Colors line up with TINT_STATES: enabled checked uses colorControlActivated at 1,
			// enabled unchecked colorOnSurface at 0.54, both disabled rows 0.38.
			int colorControlActivated = c_2.k(this, R.attr.colorControlActivated);
			int colorOnSurface = c_2.k(this, R.attr.colorOnSurface);
			int colorSurface = c_2.k(this, R.attr.colorSurface);

			//@formatter:off
			this.materialTintList = new ColorStateList(TINT_STATES, new int[] {
				c_2.s(1F, colorSurface, colorControlActivated),
				c_2.s(0.54F, colorSurface, colorOnSurface),
				c_2.s(0.38F, colorSurface, colorOnSurface),
				c_2.s(0.38F, colorSurface, colorOnSurface)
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
			? ButtonTintCompat.getTintList(this)
			: getSupportButtonTintList()) == null)
		{
			setUseMaterialThemeColors(true);
		}
		//@formatter:on
	}

	/**
	 * Sets the tint used on the radio button drawable to use the Material themed colors.
	 */
	public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
	{
		// Passing false hands null instead of the theme list.
		this.useMaterialThemeColors = useMaterialThemeColors;
		c_2.v(this, this.useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
	}
}
