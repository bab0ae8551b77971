/*
 * Factory selected by kind. Kind 0 builds a ChannelsAdapter from the fragment's navigator, image
 * loader and renderers. Any other kind builds a ChannelSelectionHelper around the fragment's
 * channelAdapter and feature manager.
 */
package app.channellist

internal class ChannelListProvider(private val owner: ChannelsFragment, private val kind: Int) : Function0<Any> {
    override fun invoke() =
        when (kind) {
            0 ->
                ChannelsAdapter(
                    ChannelClickHandler2(owner.navigator),
                    owner,
                    owner.imageLoader,
                    owner.dateDayRendererWithTime,
                    owner.channelPreviewMessageRenderer,
                    owner.markwon
                )

            else -> ChannelSelectionHelper(owner.channelAdapter, owner, owner.featureManager)
        }
}
