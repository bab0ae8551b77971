package app.stories.data

/** The stories the timeline details screen is handed; nothing compiled in reads from it yet. */
class StoryRepository
