package com.telvelix.webservice;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

import org.eclipse.persistence.jaxb.rs.MOXyJsonProvider;

/**
 * Reads and writes the model objects PosWebService exchanges with the cloud server as JSON
 * (MOXy). Registered with the Jersey client through META-INF/services. An entity posted without a
 * content type is written as JSON rather than as application/octet-stream.
 */
@Provider
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class JsonEntityProvider extends MOXyJsonProvider {

	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		boolean unspecified = mediaType.isWildcardSubtype() || MediaType.APPLICATION_OCTET_STREAM_TYPE.isCompatible(mediaType);
		return super.isWriteable(type, genericType, annotations, unspecified ? MediaType.APPLICATION_JSON_TYPE : mediaType);
	}
}
