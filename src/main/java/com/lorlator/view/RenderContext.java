package com.lorlator.view;

import com.lorlator.core.Info;

import java.util.ResourceBundle;

/**
 * What a renderer needs of the request it renders for: the texts of the user's language, the
 * document root of the layout and the installation info.
 */
public interface RenderContext {

    /**
     * ViewContext and PageContext narrow this to a MessageBundle.
     */
    ResourceBundle getBundle();

    String getDocumentRoot();

    Info getInfo();
}
