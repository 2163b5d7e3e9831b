/*
 * Builds a parent–child forest of entries from hierarchical items, linked by each item's parent
 * name, then answers lookups, collects names and values, and walks the forest. populate runs once
 * from the constructor and fills all three maps and lists, which the other methods only read.
 * Items without a real parent become roots. A parent name seen before its item gets a valueless
 * placeholder entry, and placeholders whose item never arrives are kept for traversal.
 */
package com.lorlator.appl.transcript;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lorlator.tree.NodeEntry;
import com.lorlator.util.Validate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResultList<S extends Hierarchical> {

	/**
	 * Every name seen, either as an item name or as a parent name, mapped to its entry; may hold
	 * valueless placeholders.
	 */
	private final HashMap<String, NodeEntry<S>> nodes = new HashMap<>();
	
	/**
	 * Root entries only: items whose parent name is blank or equal to their own name.
	 */
	private final HashMap<String, NodeEntry<S>> registered = new HashMap<>();
	/**
	 * Placeholders still valueless after all items were read; their children are reachable only
	 * through this list.
	 */
	private final ArrayList<NodeEntry<S>> unresolved = new ArrayList<>();
	
	private static final String ERROR_MESSAGE_PREFIX;
	
	// decodes the obfuscated message prefix
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 200;
					break;
				case 2:
					key = 195;
					break;
				case 3:
					key = 221;
					break;
				case 4:
					key = 169;
					break;
				case 5:
					key = 233;
					break;
				default:
					key = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ (51 ^ key));
			i++;
		} while (i < chars.length);
		ERROR_MESSAGE_PREFIX = new String(chars).intern();
	}
	
	public ResultList(Iterable<S> nodeValues) {
		populate(nodeValues);
	}
	
	/**
	 * Copies only the roots, so the matcher-based lookups below start from roots rather than from
	 * every entry.
	 */
	public final List<NodeEntry<S>> allNodes() {
		return Lists.newArrayList(registered.values());
	}
	
	public final NodeEntry<S> getNode(String nodeName) {
		NodeEntry<S> parent = nodes.get(nodeName);
		// An unknown name yields a fresh entry with a null value and no children instead of null.
		if (parent == null)
			return new NodeEntry<S>(null, Collections.emptyList());
		return parent;
	}
	
	public final List<NodeEntry<S>> getChildren(String nodeName) {
		NodeEntry<S> node = nodes.get(nodeName);
		if (node != null && node.children != null)
			return Lists.newArrayList(node.children);
		return Collections.emptyList();
	}
	
	private boolean containsName(String name, NodeEntry<S> node) {		
		if (name.equals(node.value.getName()))
			return true;
		for (NodeEntry<S> child : node.children)
			if (containsName(name, child))
				return true;
		return false;
	}
	
	private boolean containsNameOrAlias(String name, NodeEntry<S> node) {		
		if (name.equals(node.value.getName()))
			return true;
		if (name.equals(node.value.getAlias()))
			return true;
		for (NodeEntry<S> child: node.children)
			if (containsNameOrAlias(name, child))
				return true;
		return false;
	}

	public List<S> findAll(String name) {
		List<S> items = new ArrayList<>();
		NameMatcher matcher = new NameMatcher(name);
		for(NodeEntry<S> entry : allNodes())
			if(entry.matches(matcher))
				items.add(entry.value);
		return items;
	}
	
	/**
	 * Tries the roots through NodeMatcher first, then falls back to a direct name lookup that also
	 * reaches non-root items; may return null.
	 */
	public S get(String name) {
		NodeEntry<S> node = findNode(name);
		if (node != null)
			return node.value;
		return getNode(name).value;
	}
	
	public NodeEntry<S> findNode(String name) {
		NodeMatcher matcher = new NodeMatcher(name);
		for (NodeEntry<S> entry : allNodes())
			if(entry.matches(matcher))
				return entry;
		return null;
	}
	
	private void populate(Iterable<S> items) {
		for (S item : items) {
			NodeEntry<S> node = new NodeEntry<S>(item, Lists.<NodeEntry<S>>newArrayList());
			// If a child arrived before this item, a placeholder exists; the new entry takes over
			// its child list so those earlier children stay attached.
			NodeEntry<S> empty = nodes.get(item.getName());
			if (empty != null && empty.value == null) {
				node = new NodeEntry<S>(item, empty.children);
			}
			
			nodes.put(item.getName(), node);
			// For example, B with parent A read before A creates placeholder A holding B; when A
			// later arrives without a parent, it becomes a root that inherits [B].
			if (!Validate.isBlank(item.getParentName()) && !item.getName().equals(item.getParentName())) {
				NodeEntry<S> parent = nodes.get(item.getParentName());
				if (parent == null) {
					parent = new NodeEntry<S>(null, Lists.<NodeEntry<S>>newArrayList());
					nodes.put(item.getParentName(), parent);
				}
				parent.children.add(node);
			} else {
				registered.put(item.getName(), node);
			}
		}
		// Runs after all items, so only parents that never appeared as items are listed.
		for (NodeEntry<S> node : nodes.values())
			if (node.value == null)
				unresolved.add(node);
	}
	
	/**
	 * Throws NullPointerException without a message when no root matches.
	 */
	public Set<S> resolveAll(String name) {
		HashSet<S> values = Sets.newHashSet();
		NodeEntry<S> node = findNode(name);
		if (node != null) {
			collectValues(Collections.singleton(node), values);
		} else {
			throw new NullPointerException();
		}
		return values;
	}
	
	private void collectValues(Collection<NodeEntry<S>> nodes, Set<S> values) {
		for (NodeEntry<S> node : nodes) {
			// The alias is looked up only the first time a value is added, and an alias naming no
			// item throws. Children are walked even for repeated values.
			if (values.add(node.value) && node.value.getAlias() != null) {
				NodeEntry<S> found = getNode(node.value.getAlias());
				if (found.value == null)
					throw new NullPointerException();
				values.add(found.value);
			}
			collectValues(node.children, values);
		}
	}
	
	public Set<String> resolveNames(String name) {
		HashSet<String> names = Sets.newHashSet();
		NodeEntry<S> node = findNode(name);
		if (node != null) {
			collectNames(Collections.singleton(node), names);
		} else {
			throw new NullPointerException(ERROR_MESSAGE_PREFIX + name);
		}
		return names;
	}
	

	private void collectNames(Collection<NodeEntry<S>> nodes, Set<String> names) {
		for (NodeEntry<S> node : nodes) {
			// Adds the alias without checking that any item carries it.
			if (names.add(node.value.getName())) {
				if (node.value.getAlias() != null) {
					names.add(node.value.getAlias());
				}
			}
			collectNames(node.children, names);
		}
	}
	
	/**
	 * Pre-order: a rejected entry's subtree is skipped. Roots are walked first, then placeholders.
	 */
	public void traverse(NodeFilter<S> filter) {
		traverseNodes(filter, registered.values());
		traverseNodes(filter, unresolved);
	}
	
	public void traverseWhile(NodeFilter<S> filter) {
		traverseNodesWhile(filter, registered.values());
		traverseNodesWhile(filter, unresolved);
	}
	
	private void traverseNodes(NodeFilter<S> filter, Collection<NodeEntry<S>> nodes) {
		for (NodeEntry<S> node : nodes) {
			if (filter.accept(node))
				traverseNodes(filter, node.children);
		}
	}
	
	
	/**
	 * Post-order: children are visited before their parent. An accepted entry stops only the
	 * remaining siblings at its own level, and the placeholder pass still runs.
	 */
	private void traverseNodesWhile(NodeFilter<S> filter, Collection<NodeEntry<S>> nodes) {
		for (NodeEntry<S> node : nodes) {
			traverseNodesWhile(filter, node.children);
			if (filter.accept(node)) {
				break;
			}
		}
	}
	
}
