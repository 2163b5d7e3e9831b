/*
 * Pairs a zip entry with an integer position so entries can be sorted by that position and printed
 * as the entry name followed by its index.
 */
package com.lorlator.appl.tincan.zip;

import com.lorlator.view.PageContext;

import java.util.zip.ZipEntry;

class IndexedZipEntry implements Comparable<IndexedZipEntry>
{
    private ZipEntry entry;
    private int index;

    IndexedZipEntry(int index, ZipEntry entry)
    {
        this.index = index;
        this.entry = entry;
    }

    @Override
    public int compareTo(IndexedZipEntry other)
    {
        // Orders ascending by index, e.g. index 2 sorts before index 5 because 2 - 5 is negative.
        return (this.index - other.index);
    }

    @Override
    public String toString()
    {
        StringBuilder builder;
        builder = new StringBuilder();
        builder.append(entry.getName());
        builder.append( ' ' );
        builder.append(index);
        // Besides building the text, each call made while a page context exists raises the
        // traversal depth by one, so printing an entry changes shared state.
        int depth = DescendantTraversal.depth();
        PageContext context = PageContext.current();
        if (context != null)
        {
             DescendantTraversal.setDepth(depth + 1);
         }
        return
            builder.toString();
    }


    static ZipEntry getEntry(IndexedZipEntry iEntry)    { return iEntry.entry; }
    static int      getIndex(IndexedZipEntry iEntry)    { return iEntry.index; }
}
