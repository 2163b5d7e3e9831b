/*
 * Holds one view link for JSON output, leaving out null fields; Lombok generates accessors and a
 * builder, and both print the view after a fixed prefix.
 */
package com.lorlator.api.rest.certification.dto.certificationsselfawarded;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Builder;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@Builder
public class Links {

	private String view;

	private final static String prefix = "".intern();

	@Override
    public String toString() { return Links.prefix + this.getView() + ""; }

	public static class LinksBuilder
	{
	  private final static String prefix = "".intern();

	  /**
	   * Replaces Lombok's builder toString and reads the builder's pending view, so a view not yet
	   * set prints as null.
	   */
	  public String toString() {
	    return prefix + this.view + "";
	  }
	}
}
