/*
 * A job node that is always linked and decides once, at construction, whether any ancestor is a
 * root ancestor, caching that answer for isRootAncestor.
 */
package unnamed;

public class ChainedNode extends JobCore {
    public final boolean rootAncestor;

    @Override
    public boolean isRootAncestor() {
        return this.rootAncestor;
    }

    @Override
    public boolean isLinked() {
        return true;
    }

    public ChainedNode(Continuation job) {
        super(true);
        boolean result = true;
        // The parent must be attached first, since the walk starts from the parent handle this
        // sets.
        attachParent(job);
        RecoverableFailure parentHandle = getParentHandle();
        HandleNode node;
        if (parentHandle instanceof ChildHandleNode) {
            node = (ChildHandleNode) parentHandle;
        } else {
            node = null;
        }
        JobCore ancestor;
        if (node == null) {
            ancestor = null;
        } else {
            ancestor = node.getOwner();
        }
        // Walk up the parent chain looking for an ancestor that reports true
        if (ancestor != null) {
            do {
                // The first ancestor reporting true ends the walk, and this node reports true as
                // well.
                if (ancestor.isRootAncestor()) {
                    this.rootAncestor = result;
                    return;
                }
                RecoverableFailure ancestorHandle = ancestor.getParentHandle();
                HandleNode ancestorNode;
                if (ancestorHandle instanceof ChildHandleNode) {
                    ancestorNode = (ChildHandleNode) ancestorHandle;
                } else {
                    ancestorNode = null;
                }
                if (ancestorNode == null) {
                    ancestor = null;
                } else {
                    ancestor = ancestorNode.getOwner();
                }
            } while (ancestor != null);
        }
        // Reached when no ancestor reports true, or the chain stops at a handle that is not a
        // ChildHandleNode.
        result = false;
        this.rootAncestor = result;
    }
}
