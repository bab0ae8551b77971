package chat

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.quaranix.winside.engage.android.R

/** One row of an options sheet: its title, icon, text style and what a tap on it does. */
class BottomSheetOption(
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    @StyleRes val textAppearance: Int,
    val onClick: (Context) -> Unit,
) {
    constructor(@StringRes titleRes: Int, @DrawableRes iconRes: Int, onClick: (Context) -> Unit) :
        this(titleRes, iconRes, androidx.appcompat.R.style.TextAppearance_AppCompat_Body1, onClick)
}
