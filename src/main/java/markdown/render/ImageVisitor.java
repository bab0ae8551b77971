/*
 * A commonmark custom node whose accept passes itself to the visitor's CustomNode overload.
 */
package markdown.render;

import org.commonmark.node.CustomNode;
import org.commonmark.node.Visitor;

public final class ImageVisitor extends CustomNode {
    @Override
    public final void accept(Visitor visitor) {
        visitor.visit(this);
    }
}
