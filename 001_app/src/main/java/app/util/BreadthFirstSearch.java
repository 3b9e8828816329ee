package app.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class BreadthFirstSearch implements ChildResolver {



    @Override
    public List<NodeInfo2> findNodes(NodeInfo2 source, ResourceTask resourceTask, int maxCount) {
        List<NodeInfo2> nodes = new ArrayList<>();
        ArrayDeque<NodeInfo2> deque = new ArrayDeque<>();
        deque.add(source);
        while (!deque.isEmpty()) {
            NodeInfo2 node = deque.poll();
            //判断 node 是否为目标节点
            boolean isTarget = resourceTask.execute(node);

            if (isTarget) {
                nodes.add(node);
                if (nodes.size() > maxCount)
                    return nodes;
            }
            for (int j = 0; j < node.getChildCount(); j++) {
                NodeInfo2 child = node.getChild(j);
                if (child != null) {
                    deque.add(child);
                }
            }
            if (!isTarget) {
                if (node != source)
                    node.recycleNode();
            }
        }
        return nodes;
    }




}
