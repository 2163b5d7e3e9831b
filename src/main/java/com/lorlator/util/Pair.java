/*
 * Immutable pair with public final fields and getters. Equality and hash codes use both values,
 * and either value may be null, so pairs can serve as map keys or set members. Static helpers turn
 * a collection of pairs into its first or second values.
 */
package com.lorlator.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/** An immutable pair of two values. */
public final class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    /** The first values of the pairs, in their order. */
    public static <A, B> Collection<A> GetFirsts(Collection<Pair<A, B>> pairs) {
        // Sized to the input up front; the result keeps the pairs' iteration order and any null
        // values.
        List<A> result = new ArrayList<>(pairs.size());
        for (Pair<A, B> p : pairs) {
            result.add(p.first);
        }
        return result;
    }

    /** The second values of the pairs, in their order. */
    public static <A, B> Collection<B> GetSeconds(Collection<Pair<A, B>> pairs) {
        List<B> result = new ArrayList<>(pairs.size());
        for (Pair<A, B> p : pairs) {
            result.add(p.second);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof ignores type arguments, so a Pair<String, Integer> and a Pair<Object, Object>
        // holding the same values are equal.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
