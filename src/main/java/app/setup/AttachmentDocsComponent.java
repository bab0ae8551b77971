package app.setup;

/** The injections of a AttachmentDocs: the component handed to it implements this. */
public interface AttachmentDocsComponent {
}
