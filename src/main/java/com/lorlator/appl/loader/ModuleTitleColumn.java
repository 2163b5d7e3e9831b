package com.lorlator.appl.loader;

public class ModuleTitleColumn {
}
