package app.evtaria.ui

import ed.PageActionListeners

/** Told when the user picks a community or a page. */
interface CommunityPageListener : CommunityClick, PageActionListeners
