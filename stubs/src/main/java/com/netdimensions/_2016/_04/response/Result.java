// Stand-in for the JAXB class Result generated from the response XML schema of the WebEx virtual classroom requests.
package com.netdimensions._2016._04.response;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum Result {
  SUCCESS,
  FAILED
}
