/*
 * Converts job priorities to small integers and back through two static tables that are filled
 * once when the class loads.
 */
package app.priority;

import android.util.SparseArray;

import androidx.appcompat.widget.LayoutInflaterHelper;

import java.util.HashMap;
import java.util.Iterator;

import transport.JobPriority;

public final class PriorityMapping {
    public static SparseArray<JobPriority> priorityByValue = new SparseArray<>();
    public static HashMap<JobPriority, Integer> valueByPriority;

    static {
        HashMap<JobPriority, Integer> hashMap = new HashMap<>();
        valueByPriority = hashMap;
        hashMap.put(JobPriority.DEFAULT, 0);
        valueByPriority.put(JobPriority.VERY_LOW, 1);
        valueByPriority.put(JobPriority.HIGHEST, 2);
        // The reverse SparseArray is built from the forward map, so the two hold the same three
        // pairs. HashMap key order is not sorted, and SparseArray.append falls back to an ordered
        // insert when a key arrives out of order.
        Iterator<JobPriority> it = valueByPriority.keySet().iterator();
        while (it.hasNext()) {
            JobPriority next = it.next();
            priorityByValue.append(valueByPriority.get(next).intValue(), next);
        }
    }

    public static int toValue(JobPriority jobPriority) {
        Integer num = valueByPriority.get(jobPriority);
        if (num != null) {
            return num.intValue();
        }
        // Any priority not put in the table above, including null, ends here.
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + jobPriority);
    }

    public static JobPriority toPriority(int i) {
        JobPriority jobPriority = priorityByValue.get(i);
        if (jobPriority != null) {
            return jobPriority;
        }
        // Only 0, 1 and 2 map back; any other value, such as 3 or -1, throws.
        throw new IllegalArgumentException(LayoutInflaterHelper.concatenate("Unknown Priority for value ", i));
    }
}
