package app.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBuffer {

    private static JsonBuffer instance;

    public synchronized static JsonBuffer getInstance() {
        if (instance == null)
            instance = new JsonBuffer();

        return instance;
    }

    static List<JSONObject> pending = new CopyOnWriteArrayList<JSONObject>();

    /**
     * 从缓存中提取一批JSONs
     *
     * @param cnt 总共提取的个数
     * @return
     */
    public JSONArray takeBatch(int cnt) {

        if (pending == null || pending.size() <= 0)
            return null;

        try {
            JSONArray result = new JSONArray();

            for (int i = 0; i < cnt; i++) {
                JSONObject json = pending.remove(0);
                if (json != null)
                    result.put(json);

                if (pending.isEmpty())
                    break;
            }

            return result;
        } catch (Exception e) {
            //ignored
        }

        return null;
    }

    /**
     * 将json对象放到发送队列中
     *
     * @param json
     */
    public void enqueue(JSONObject json) {
        if (json == null)
            return;
        pending.add(json);
        ResourceLoader2.getInstance().stopWorker();
    }

}
