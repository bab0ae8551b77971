package app.model

/** A title row with its detail row. */
data class TitleDetailPair(val title: TitleItem, val detail: DetailItem)
