/*
 * Maps a resource to its name as a Guava Function for Guava's collection transforms.
 */
package com.lorlator.appl.resource.model;

import com.google.common.base.Function;

/**
 * The name of a resource.
 */
class ResourceNameFunction implements Function<Resource2, String> {

    @Override
    public String apply(Resource2 resource) {
        return resource.getName();
    }
}
