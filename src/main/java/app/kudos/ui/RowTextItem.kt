/*
 * Lays out a full-size row: a weighted text column on the left and an arrow image on the right,
 * spaced apart and vertically centred. The column shows a title above a description. Both strings
 * are taken from a translations model, with variant deciding which pair is used. Both texts use
 * the shared headline style with their own size and line height.
 */
package app.kudos.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dashboard.HomeTranslationsUiModel
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import app.theme.AppTypography
import com.quaranix.winside.engage.android.R

/**
 * A row with a title, a description below it and a trailing arrow.
 * [variant] 0 shows the first title/description pair of [texts], any other value the second.
 */
class RowTextItem(
    private val texts: HomeTranslationsUiModel,
    private val variant: Int
) {
    @Composable
    fun renderRow() {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both children are weighted, 5 to 1, so the column gets five sixths of the row width.
            // For example, a 360dp row gives the column 300dp, and its 16dp padding on every side
            // is taken from that share.
            Column(
                modifier = Modifier.fillMaxHeight().weight(5.0f).padding(16.dp)
            ) {
                val title: String
                val description: String
                // Any variant other than 0, including negative values, falls through to the second
                // title and description.
                if (variant == 0) {
                    title = texts.firstTitle
                    description = texts.firstDescription
                } else {
                    title = texts.secondTitle
                    description = texts.secondDescription
                }
                // Each text copies this style and overrides only colour, font size and line
                // height. Only the description also sets normal weight, so the title keeps
                // whatever weight the headline style carries.
                val typography = AppTypography.headline
                Text(
                    text = title,
                    style = typography.copy(
                        color = colorResource(R.color.black),
                        fontSize = 16.sp,
                        lineHeight = 22.sp
                    )
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = description,
                    modifier = Modifier.fillMaxWidth(),
                    style = typography.copy(
                        color = colorResource(R.color.black),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 18.sp
                    )
                )
            }
            // A null content description means accessibility services skip the arrow. Its weight
            // of 1 reserves the remaining sixth of the row for it.
            Image(
                painter = painterResource(R.drawable.ic_right_arrow),
                contentDescription = null,
                modifier = Modifier.weight(1.0f).size(20.dp)
            )
        }
    }
}
