/*
 * Keeps two bridge-validator switches in an immutable snapshot, published through a volatile
 * static field. get lazily creates a default snapshot (enabled, not monitor-only). builder seeds a
 * Builder from the current snapshot if one exists, and apply publishes a new snapshot in place of
 * the shared one. Changes therefore take effect only on apply, and references already held keep
 * their old values.
 */
package com.cytavel.platform.security;

public class SecurityConfig {
  private static volatile SecurityConfig sInstance;

  private final boolean bridgeValidatorEnabled;
  private final boolean bridgeValidatorMonitorOnly;

  private SecurityConfig(Builder builder) {
    this.bridgeValidatorEnabled = builder.bridgeValidatorEnabled;
    this.bridgeValidatorMonitorOnly = builder.bridgeValidatorMonitorOnly;
  }

  /**
   * Starting from the current values means a caller who sets one switch keeps the other as last
   * applied instead of resetting it to its default.
   */
  public static Builder builder() {
    SecurityConfig current = sInstance;
    if (current != null) {
      return new Builder(current);
    }
    return new Builder();
  }

  public static SecurityConfig get() {
    SecurityConfig current = sInstance;
    if (current != null) {
      return current;
    }
    // The second check inside the lock stops two threads that both saw null from publishing
    // different default instances.
    synchronized (SecurityConfig.class) {
      current = sInstance;
      if (current != null) {
        return current;
      }
      current = new Builder().build();
      sInstance = current;
      return current;
    }
  }

  public boolean isBridgeValidatorEnabled() {
    return bridgeValidatorEnabled;
  }

  public boolean isBridgeValidatorMonitorOnly() {
    return bridgeValidatorMonitorOnly;
  }

  public static final class Builder {
    private boolean bridgeValidatorEnabled = true;
    private boolean bridgeValidatorMonitorOnly = false;

    Builder() {}

    Builder(SecurityConfig config) {
      this.bridgeValidatorEnabled = config.bridgeValidatorEnabled;
      this.bridgeValidatorMonitorOnly = config.bridgeValidatorMonitorOnly;
    }

    public Builder bridgeValidatorEnabled(boolean enabled) {
      this.bridgeValidatorEnabled = enabled;
      return this;
    }

    public Builder bridgeValidatorMonitorOnly(boolean monitorOnly) {
      this.bridgeValidatorMonitorOnly = monitorOnly;
      return this;
    }

    /**
     * Builds without publishing; get uses it to create the default snapshot.
     */
    SecurityConfig build() {
      return new SecurityConfig(this);
    }

    /**
     * The last apply wins, and a get that read the field before this write still returns the
     * earlier snapshot.
     */
    public SecurityConfig apply() {
      SecurityConfig config = build();
      synchronized (SecurityConfig.class) {
        sInstance = config;
      }
      return config;
    }
  }
}
