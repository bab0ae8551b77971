package app.messagecontent

// Block containing further items (i.e. container)
data class ItemsList(
    val items: ArrayList<ContentBlock>
) : ContentBlock()
