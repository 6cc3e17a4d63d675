/*
 * Contract for a tree store reached through several handle types: NodeKey, NodeRef, TreeItem,
 * TreeNode, ItemSlot and StationEntry, plus NodeReader for sequential reads. The methods convert
 * between handles, answer boolean queries, access children and positions by int index, and read
 * records from a reader. No behaviour is fixed here; each implementation decides what each query
 * means.
 */
package app.tree;

import types.ConnectionState2;
import types.ProviderConfig;

import java.util.ArrayList;
import java.util.Collection;

public interface ItemRepository {
    void attachTo(NodeKey nodeKey, TreeItem treeItem);

    int countChildren(NodeRef nodeRef);

    Collection childrenOf(TreeItem treeItem);

    Collection childrenOfKey(NodeKey nodeKey);

    boolean exists(NodeKey nodeKey);

    boolean canMove(TreeItem treeItem, TreeItem treeItem2);

    void collapse(NodeRef nodeRef);

    /**
     * The root is built from a raw ArrayList, so the signature does not constrain the element
     * type.
     */
    NodeRef buildRoot(ArrayList arrayList);

    void clearKey(NodeKey nodeKey);

    int depthOf(TreeItem treeItem);

    /**
     * A StationEntry, such as KeyedList, is addressed by int position both here and in removeAt.
     */
    int indexOfNode(StationEntry stationEntry);

    TreeNode insertAt(NodeRef nodeRef, int i);

    boolean isCached(NodeKey nodeKey);

    boolean isDirty(TreeItem treeItem);

    boolean isEmpty(NodeKey nodeKey);

    boolean isEnd(NodeReader nodeReader);

    boolean isLoaded(NodeRef nodeRef);

    boolean isMarked(NodeRef nodeRef);

    boolean isPinned(NodeKey nodeKey);

    boolean isReady(TreeItem treeItem);

    boolean isSelectable(TreeItem treeItem);

    boolean isSelected(TreeItem treeItem);

    boolean isSorted(NodeRef nodeRef);

    NodeKey keyFrom(NodeRef nodeRef);

    StationEntry listOf(NodeKey nodeKey);

    /**
     * This is the only query keyed on a connection state rather than on a tree handle.
     */
    boolean matches(ConnectionState2 connectionState2);

    boolean moveTo(ItemSlot itemSlot, TreeItem treeItem);

    TreeNode removeAt(StationEntry stationEntry, int i);

    ProviderConfig loadContent(NodeKey nodeKey);

    /**
     * A NodeReader can be opened from a NodeKey or a StreamSource, and the read methods below
     * accept either kind.
     */
    NodeReader openReader(NodeKey nodeKey);

    NodeReader openStream(StreamSource streamSource);

    NodeValue wrapNode(TreeNode treeNode);

    TreeNode findNode(NodeRef nodeRef);

    TreeNode getNodeAt(NodeKey nodeKey, int i);

    boolean isEditable(NodeRef nodeRef);

    NodeKey keyOf(NodeRef nodeRef);

    NodeKey keyFor(NodeRef nodeRef);

    NodeValue resolveLink(ItemSlot itemSlot);

    TreeItem getValue(NodeRef nodeRef);

    TreeItem getItem(NodeKey nodeKey);

    boolean sameKey(NodeKey nodeKey, NodeKey nodeKey2);

    ItemSlot getSlot(TreeItem treeItem, int i);

    /**
     * makeKey and makeRef both turn a NodeSpec into a NodeKey; toSpec goes the other way, starting
     * from a NodeRef.
     */
    NodeKey makeKey(NodeSpec nodeSpec);

    NodeKey makeRef(NodeSpec nodeSpec);

    boolean isExpanded(NodeRef nodeRef);

    NodeRef getParent(NodeRef nodeRef);

    NodeKey parentKey(NodeKey nodeKey);

    NodeRef getNext(NodeRef nodeRef);

    boolean isVisible(TreeItem treeItem);

    boolean isVisibleItem(TreeItem treeItem);

    boolean hasChildren(NodeRef nodeRef);

    NodeSpec toSpec(NodeRef nodeRef);

    TreeNode nodeFor(NodeEntry nodeEntry);

    NodeRef getOwner(TreeNode treeNode);

    NodeKey copyKey(NodeKey nodeKey);

    boolean hasNext(NodeReader nodeReader);

    boolean isHidden(TreeItem treeItem);

    boolean isRoot(TreeNode treeNode);

    /**
     * A reader yields three record shapes: NodeRef, NodeEntry and NodeHeader; nodeFor turns a
     * NodeEntry into a TreeNode.
     */
    NodeRef readRecord(NodeReader nodeReader);

    NodeEntry readEntry(NodeReader nodeReader);

    NodeHeader readHeader(NodeReader nodeReader);

    void flushKey(NodeKey nodeKey);
}
