package com.lorlator.custom.pages.hooks;

import com.lorlator.view.PageContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hooks by which customer extensions add their own content to the self registration pages: each
 * registered hook is run on the page being built.
 */
public final class CustomPageHelper {
  /**
   * A copy-on-write list lets hooks be registered during a render. A running render keeps going
   * over the hooks present when it began.
   */
  private static final List<Consumer<PageContext>> HOOKS = new CopyOnWriteArrayList<>();

  private CustomPageHelper() {
  }

  public static void register(Consumer<PageContext> hook) {
    // Hooks are never removed, and a hook added twice runs twice.
    HOOKS.add(hook);
  }

  /** Runs the hooks on the page being rendered. */
  public static void render(PageContext page) {
    // Hooks run in the order they were registered. An exception from one hook stops the rest.
    for (Consumer<PageContext> hook : HOOKS) {
      hook.accept(page);
    }
  }

  /** Applies the hooks to the page; the same as {@link #render}. */
  public static void apply(PageContext page) {
    render(page);
  }
}
