/*
 * Immutable set of transition settings whose hashCode and toString treat an extra slide slot as
 * always null.
 */
package app.navigation

data class TransitionData(
    val fade: AttachmentPreviewAdapter? = null,
    val changeSize: ClickCallback? = null,
    val scale: ScaleTransition? = null,
    val hold: Boolean = false,
    val effectsMap: Map<Any?, Any?> = emptyMap()
) {

    override fun hashCode(): Int {
        // The slide slot is always null, so it only adds a factor of 31.
        var result = (fade?.hashCode() ?: 0) * 961
        result = (result + (changeSize?.hashCode() ?: 0)) * 31
        result = (result + (scale?.hashCode() ?: 0)) * 31
        result = (result + hold.hashCode()) * 31
        // The map's hash is added last, with no further multiply.
        return effectsMap.hashCode() + result
    }

    /**
     * Prints slide=null between fade and changeSize, matching hashCode.
     */
    override fun toString(): String {
        return "TransitionData(fade=" + fade + ", slide=null, changeSize=" + changeSize + ", scale=" + scale +
            ", hold=" + hold + ", effectsMap=" + effectsMap + ")"
    }
}
