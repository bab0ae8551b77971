/*
 * Holds the localized dashboard strings that loadDashboardTexts resolves and publishes together as
 * one value.
 */
package dashboard

data class HomeTranslationsUiModel(
    val welcomeMessage: String,
    val noCommunitiesTitle: String,
    val noPagesTitle: String,
    val noCommunitiesMessage: String,
    val noPagesMessage: String,
    val moreLinks: String,
    val viewAll: String,
)
