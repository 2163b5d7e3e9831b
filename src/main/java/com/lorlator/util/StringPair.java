/*
 * Pairs two strings as a value whose equality and hash cover both strings in order, with the hash
 * computed once and cached.
 */
package com.lorlator.util;

public final class StringPair
{
    public String first;
    public String second;
    /**
     * Zero marks "not yet computed", so a pair whose hash really is 0 recomputes it on every call.
     */
    private volatile int cachedHash = 0;
    
    public StringPair(String first, String second)
    {
        this.first = first;
        this.second = second;
    }
    
    @Override
    public String toString()
    {
        return first + "|" + second;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (!(o instanceof StringPair)) return false;
        StringPair other = (StringPair) o;
        return other.first.equals(this.first) && other.second.equals(this.second);
    }
    
    @Override
    public int hashCode()
    {
        if (cachedHash == 0)
        {
            int acc = 17;
            // Both loops feed one accumulator, so ("a","b") and ("ab","") share a hash; equals
            // still tells them apart. Example: ("a","") gives 37*17+97 = 726.
            for (int i = 0; i < first.length(); ++i) acc = 37 * acc + first.charAt(i);
            for (int i = 0; i < second.length(); ++i) acc = 37 * acc + second.charAt(i);
            cachedHash = acc;
        }
        return cachedHash;
    }
}
