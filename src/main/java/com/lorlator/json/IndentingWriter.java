/*
 * Writes text to a shared Appendable at a fixed nesting depth. Each deeper level comes from
 * indented(), which returns a new writer one level deeper over the same output and Indentation, so
 * depth is never changed in place. writeNode emits a ContentField as its indentation, its
 * menuFeatures object, a separator from Indentation.next() and then its descendants. It passes
 * this same writer to both the menuFeatures object and the descendants.
 */
package com.lorlator.json;

import com.lorlator.view.PageContext;

import java.io.IOException;

/**
 * Maintains indentation state and manages recursive generation of indentation strings
 */
final class IndentingWriter {

    private final Appendable out;
    private final int depth;
    private final Indentation indentation;
    private static final String notice = decode("");

    public IndentingWriter(Appendable out, int depth, Indentation indentation) {
        this.out = out;
        this.depth = depth;
        this.indentation = indentation;
    }

    final void writeChar(char c) throws IOException {
        out.append(c);
    }

    final void writeIndent() throws IOException {
        // The indentation text comes from Indentation.spaces for the current depth; this method
        // adds no line break itself.
        out.append(indentation.spaces(depth));
    }

    final void writeText(CharSequence text) throws IOException {
        out.append(text);
    }

    final IndentingWriter indented() {
        return new IndentingWriter(out, depth + 1, indentation);
    }

    final void writeNode(ContentField node) throws IOException {
    	this.writeIndent();
    	// The counter is read before anything is written, and the notice is reported after the
    	// node is written only if the counter was zero at that point.
    	int count = JsonNodes.getCount();
        JsonNodes.ofObject(node.menuFeatures).write(this);
        writeText(indentation.next());
        node.descendants.write(this);
        if (count == 0)
    		PageContext.report(notice);
    }

    // XOR-decodes a string constant that is stored in encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 228;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 216;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 252;
                    break;
                default:
                    mask = 40;
                    break;
            }
            // This uses the same position-cycling XOR as the other decode methods, with its own
            // masks and 81 as the constant.
            chars[i] = (char) (chars[i] ^ (81 ^ mask));
        }
        return new String(chars).intern();
    }
}
