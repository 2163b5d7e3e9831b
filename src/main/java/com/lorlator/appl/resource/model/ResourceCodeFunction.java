/*
 * Maps a resource to its code as a Guava Function for Guava's collection transforms.
 */
package com.lorlator.appl.resource.model;

import com.google.common.base.Function;

/**
 * The code of a resource.
 */
class ResourceCodeFunction implements Function<Resource2, String> {

    @Override
    public String apply(Resource2 resource) {
        return resource.getCode();
    }
}
