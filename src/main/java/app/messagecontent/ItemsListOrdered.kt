package app.messagecontent

// Block containing further items (i.e. container)
data class ItemsListOrdered(
    val items: ArrayList<ContentBlock>
) : ContentBlock()
