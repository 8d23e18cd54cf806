/*
 * Holds a Clock and a map of per-JobPriority config values as an immutable pair, rejecting null
 * for either at construction. Equality, hashing and text form all use just these two fields.
 */
package app.download;

import java.util.Map;

import priority.JobPriority;

import time.Clock;

public final class SchedulerConfig extends SchedulerConfigBase {
  public final Clock clock;
  public final Map<JobPriority, SchedulerConfigBase.ConfigValue> values;

  public SchedulerConfig(Clock clock, Map<JobPriority, SchedulerConfigBase.ConfigValue> values) {
    if (clock == null) {
      throw new NullPointerException("Null clock");
    }
    this.clock = clock;
    if (values == null) {
      throw new NullPointerException("Null values");
    }
    this.values = values;
  }

  @Override
  public Clock getClock() {
    return clock;
  }

  @Override
  public Map<JobPriority, SchedulerConfigBase.ConfigValue> getValues() {
    return values;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any SchedulerConfigBase with equal clock and values counts as equal, because the comparison
    // goes through the getters rather than this class.
    if (o instanceof SchedulerConfigBase) {
      SchedulerConfigBase that = (SchedulerConfigBase) o;
      return (this.clock.equals(that.getClock()))
           && (this.values.equals(that.getValues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the two field hashes with the multiplier 1000003, using the same fields equals
    // compares, so equal objects hash alike.
    int h = 1;
    h *= 1000003;
    h ^= clock.hashCode();
    h *= 1000003;
    h ^= values.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "SchedulerConfig{"
        + "clock=" + clock + ", "
        + "values=" + values
        + "}";
  }

}
