package app.util;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NodeSearcher implements ChildResolver {
    @Override
    public List<NodeInfo2> collect(NodeInfo2 root, ResourceTask resourceTask, int limit) {
        List<NodeInfo2> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        LinkedList linkedList = new LinkedList<>();
        linkedList.push(root);
        while (!linkedList.isEmpty()) {
            NodeInfo2 node = (NodeInfo2) linkedList.pop();
            for (int childCount = node.getChildCount() - 1; childCount >= 0; childCount--) {
                NodeInfo2 child = node.getChild(childCount);
                if (child != null) {
                    linkedList.push(child);
                }
            }
            if (!resourceTask.execute(node)) {
                if (node != root) {
                    node.recycleNode();
                }
            } else {
                copyOnWriteArrayList.add(node);
                if (copyOnWriteArrayList.size() >= limit) {
                    break;
                }
            }
        }
        return copyOnWriteArrayList;
    }
}
