package app.util;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NodeSearcher implements ChildResolver {
    @Override
    public List<NodeInfo2> collect(NodeInfo2 root, ResourceTask resourceTask, int limit) {
        List<NodeInfo2> found = new CopyOnWriteArrayList<>();
        LinkedList<NodeInfo2> stack = new LinkedList<>();
        stack.push(root);
        while (!stack.isEmpty()) {
            NodeInfo2 node = stack.pop();
            for (int i = node.getChildCount() - 1; i >= 0; i--) {
                NodeInfo2 child = node.getChild(i);
                if (child != null) {
                    stack.push(child);
                }
            }
            if (!resourceTask.execute(node)) {
                if (node != root) {
                    node.recycleNode();
                }
            } else {
                found.add(node);
                if (found.size() >= limit) {
                    break;
                }
            }
        }
        return found;
    }
}
