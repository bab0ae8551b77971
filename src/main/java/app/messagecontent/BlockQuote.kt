package app.messagecontent

// Block containing further elements (i.e. container)
data class BlockQuote(
    val quotedItems: ArrayList<ContentBlock>
) : ContentBlock()
