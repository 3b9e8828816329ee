package app.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class BreadthFirstSearch implements ChildResolver {



    @Override
    public List<NodeInfo2> findNodes(NodeInfo2 source, ResourceTask resourceTask, int MAX) {
        List<NodeInfo2> nodes = new ArrayList<>();
        ArrayDeque<NodeInfo2> deque = new ArrayDeque<>();
        deque.add(source);
        while (!deque.isEmpty()) {
            NodeInfo2 node = deque.poll();
            //判断 node 是否为目标节点
            boolean isTarget = resourceTask.execute(node);

            if (isTarget) {
                nodes.add(node);
                if (nodes.size() > MAX)
                    return nodes;
            }
            for (int j = 0; j < node.getChildCount(); j++) {
                NodeInfo2 children = node.getChild(j);
                if (children != null) {
                    deque.add(children);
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
