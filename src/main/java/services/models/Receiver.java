/*
 * Recipient pair of a receiver user id and a student id. The pairs are built from a map keyed by
 * user id.
 */
package services.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Receiver {
    public long receiver_id;
    public long student_id;

    public Receiver(long userId, long studenId) {
        this.receiver_id = userId;
        this.student_id = studenId;
    }

    /**
     * Each entry becomes one Receiver, with the key as receiver_id and the value as student_id, in
     * the map's iteration order. An empty map gives an empty list, and map keys allow one student
     * per user.
     */
    public static List<Receiver> fromMap(Map<Long, Long> pairs) {
        List<Receiver> receivers = new ArrayList<>();
        for (Map.Entry<Long, Long> p : pairs.entrySet()) {
            Long userId = p.getKey();
            Long studenId = p.getValue();
            receivers.add(new Receiver(userId, studenId));
        }

        return receivers;
    }
}
