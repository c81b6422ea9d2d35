package platform.factory;

import current.CurrentImplementation;

import impl.Implementation;
import impl.LegacyImplementation;

import platform.PlatformFactory;

public class VersionedFactory extends PlatformFactory {
 @Override
 public final Implementation create() {
  // Only a known level below 34 gets the legacy implementation
  Integer level = SdkVersion.level;
  // Example: null or 34 gives CurrentImplementation; 33 gives LegacyImplementation.
  boolean isCurrent = level == null || level.intValue() >= 34;
  return isCurrent ? new CurrentImplementation() : new LegacyImplementation();
 }
}
