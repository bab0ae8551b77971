package app.timeline.details

/** A story post's details: shown as a post, under the story's title. */
class StoryPostDetailsFragment : TimelineItemFragment()
