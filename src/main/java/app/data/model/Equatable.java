package app.data.model;

/**
 * A type that decides for itself which other objects count as equal to it, as Utils.areEqual asks.
 */
public interface Equatable {
  boolean isEquivalentTo(Object other);
}
