package app.setup;

/** The injections of a LinkPreviewView: the component handed to it implements this. */
public interface CommunityFlowQuery {
}
