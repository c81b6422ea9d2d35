package platform.factory;

import kotlin.internal.PlatformImplementations;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class VersionedFactory extends PlatformImplementations {
 @Override
 public final Random defaultPlatformRandom() {
  // Only a known level below 34 gets the legacy implementation
  Integer level = SdkVersion.level;
  // Example: null or 34 gives PlatformThreadLocalRandom; 33 gives FallbackThreadLocalRandom.
  boolean isCurrent = level == null || level.intValue() >= 34;
  return isCurrent ? new PlatformThreadLocalRandom() : new FallbackThreadLocalRandom();
 }
}
