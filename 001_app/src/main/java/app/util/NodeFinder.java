package app.util;

import android.view.accessibility.AccessibilityNodeInfo;

import com.welririx.mb.NodeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NodeFinder extends Provider {
    private String pattern;
    private List<NodeInfo2> cachedNodes = null;

    public NodeFinder(AppContext hints, String selector) {
        super(hints);
        this.pattern = selector;
    }

    @Override
    public NodeInfo find(String selector, int timeout) {
        NodeInfo2 node = findChild(selector, timeout);
        return toNodeInfo(appContext, node);
    }

    public NodeInfo toNodeInfo(AppContext context, NodeInfo2 node) {
        if (node == null) {
            return null;
        }
        int [] screenBounds = context.getScreenBounds();
        if (screenBounds != null && screenBounds.length >= 2) {
            return NodeUtils.toNodeInfo(node, screenBounds[0], screenBounds[1]);
        }
        return null;
    }

    @Override
    public List<NodeInfo> findAll(String selector, NodeSelector target, int timeout) {
        List<NodeInfo2> nodes = selectNodes(target, timeout);
        if (nodes == null) {
            return new ArrayList<>();
        }
        return toNodeInfos(appContext, nodes);
    }

    public List<NodeInfo> toNodeInfos(AppContext context, List<NodeInfo2> nodes) {
        if (nodes == null) {
            return null;
        }
        List<NodeInfo> rs = new ArrayList<>();
        for (NodeInfo2 node: nodes) {
            if (node == null) {
                continue;
            }
            int [] screenBounds = context.getScreenBounds();
            if (screenBounds != null && screenBounds.length >= 2) {
                NodeInfo nodeInfo = NodeUtils.toNodeInfo(node, screenBounds[0], screenBounds[1]);
                if (nodeInfo != null) {
                    rs.add(nodeInfo);
                }
            }
        }
        return rs;
    }

    @Override
    public List<NodeInfo2> filter(JSONArray jfilters, int timeout) {
        if (jfilters == null || jfilters.length() <= 0) {
            return null;
        }
        List<NodeInfo2> nodes = getRootNodes(appContext);
        if (nodes.isEmpty()) {
            return null;
        }
        if (cachedNodes != null && !cachedNodes.isEmpty()) {
            for (NodeInfo2 node: cachedNodes) {
                node.recycleNode();
            }
        }
        for (int i = 0, len = jfilters.length(); i < len; i++) {
            JSONObject jfilter = jfilters.optJSONObject(i);
            nodes = filterNodes(jfilter, nodes, timeout);
        }
        // cache the leaf nodes
        cachedNodes = nodes;
        return nodes;
    }

    public List<NodeInfo2> filterNodes(JSONObject filter, List<NodeInfo2> nodes, int timeout) {
        ItemFinder finder = JsonNodeParser.parseParams(appContext, filter, pattern);
        List<NodeInfo2> rs = new ArrayList<>();
        List<NodeInfo2> found;
        for (NodeInfo2 node: nodes) {
            if (node == null) {
                continue;
            }
            found = finder.find(node, timeout);
            if (found != null) {
                rs.addAll(found);
            }
            if (rs.size() >= timeout) {
                return rs;
            }
        }
        if (rs.isEmpty()) {
            return null;
        }
        return rs;
    }

    @Override
    public NodeInfo2 findNode(String selector) {
        NodeSelector target = SelectorParser.parseSelector(selector);
        if (cachedNodes != null) {
            for (NodeInfo2 node: cachedNodes) {
                if (node.getUniqueId() != null && node.getUniqueId().equalsIgnoreCase(selector)) {
                    return node;
                }
            }
        }
        List<NodeInfo2> nodes = selectNodes(target, 1);
        if (nodes != null && nodes.size() > 0) {
            return nodes.get(0);
        }
        return null;
    }

    public List<NodeInfo2> getChildren(String selector) {
        NodeInfo2 node = findNode(selector);
        if (node != null && node.getNode() != null) {
            int count = node.getNode().getChildCount();
            if (count <= 0) {
                return null;
            }
            List<NodeInfo2> nodes = new ArrayList<>();
            AccessibilityNodeInfo child;
            for (int i = 0; i < count; i++) {
                child = node.getNode().getChild(i);
                nodes.add(NodeInfo2.fromNode(node.windowId, i, node.depth + 1, child));
            }
            return nodes;
        }
        return null;
    }

    @Override
    public List<NodeInfo> findChildren(String selector) {
        List<NodeInfo2> nodes = getChildren(selector);
        return toNodeInfos(appContext, nodes);
    }

    @Override
    public List<NodeInfo> findSiblings(String selector) {
        List<NodeInfo2> nodes = findRelatives(selector, 3);
        if (nodes != null && !nodes.isEmpty()) {
            return toNodeInfos(appContext, nodes);
        }
        return null;
    }

    @Override
    public List<NodeInfo> findPreceding(String selector) {
        List<NodeInfo2> nodes = findRelatives(selector, 1);
        if (nodes != null && !nodes.isEmpty()) {
            return toNodeInfos(appContext, nodes);
        }
        return null;
    }

    @Override
    public List<NodeInfo> findFollowing(String selector) {
        List<NodeInfo2> nodes = findRelatives(selector, 2);
        if (nodes != null && !nodes.isEmpty()) {
            return toNodeInfos(appContext, nodes);
        }
        return null;
    }

    public List<NodeInfo2> findRelatives(String selector, int type) {
        NodeInfo2 node = findNode(selector);
        if (node != null && node.getNode() != null) {
            AccessibilityNodeInfo parent = node.getNode().getParent();
            if (parent == null) {
                return null;
            }
            int count = parent.getChildCount();
            if (count <= 0) {
                return null;
            }
            int index = node.index;
            List<NodeInfo2> nodes = new ArrayList<>();
            AccessibilityNodeInfo child;
            for (int i = 0; i < count; i++) {
                child = parent.getChild(i);
                if (child.equals(node.getNode())) {
                    continue;
                }
                if (type == 1) { // preceding siblings
                    if (i < index) {
                        nodes.add(NodeInfo2.fromNode(node.windowId, i, node.depth, child));
                    }
                } else if (type == 2) { // following siblings
                    if (i > index) {
                        nodes.add(NodeInfo2.fromNode(node.windowId, i, node.depth, child));
                    }
                } else if (type == 3) { // all siblings
                    nodes.add(NodeInfo2.fromNode(node.windowId, i, node.depth, child));
                }
            }
            return nodes;
        }
        return null;
    }

    public NodeInfo2 findParent(String selector) {
        NodeInfo2 node = findNode(selector);
        if (node != null && node.getNode() != null) {
            AccessibilityNodeInfo parent = node.getNode().getParent();
            if (parent == null) {
                return null;
            }
            AccessibilityNodeInfo grandparent = parent.getParent();
            int index = 0;
            if (grandparent != null) {
                grandparent = parent.getParent();
                int count = grandparent.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (parent.equals(grandparent.getChild(i))) {
                        index = i;
                        break;
                    }
                }
            }
            return NodeInfo2.fromNode(node.windowId, index, node.depth - 1, parent);
        }
        return null;
    }

    @Override
    public NodeInfo findParentNode(String selector) {
        NodeInfo2 node = findParent(selector);
        return toNodeInfo(appContext, node);
    }

    public NodeInfo2 findChild(String selector, int number) {
        NodeInfo2 node = findNode(selector);
        if (node != null && node.getNode() != null) {
            int count = node.getNode().getChildCount();
            // invalid index
            if (number < 0 || number >= count) {
                return null;
            }
            AccessibilityNodeInfo child = node.getNode().getChild(number);
            if (child == null) {
                return null;
            }
            return NodeInfo2.fromNode(node.windowId, number, node.depth + 1, child);
        }
        return null;
    }
}
