package com.telvelix.webservice;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.eclipse.persistence.jaxb.MarshallerProperties;
import org.eclipse.persistence.jaxb.rs.MOXyJsonProvider;

/**
 * Reads and writes the model objects PosWebService exchanges with the cloud server as JSON
 * (MOXy). Registered with the Jersey client through META-INF/services. An entity posted without a
 * content type is written as JSON rather than as application/octet-stream. The class indicator
 * MOXy writes is named "jsonType", so that it does not repeat the key of a model's own "type"
 * property (a ticket's type) in the same JSON object.
 */
@Provider
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class JsonEntityProvider extends MOXyJsonProvider {
	private static final String TYPE_ATTRIBUTE = "jsonType"; //$NON-NLS-1$

	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		boolean unspecified = mediaType.isWildcardSubtype() || MediaType.APPLICATION_OCTET_STREAM_TYPE.isCompatible(mediaType);
		return super.isWriteable(type, genericType, annotations, unspecified ? MediaType.APPLICATION_JSON_TYPE : mediaType);
	}

	@Override
	protected void preWriteTo(Object object, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders, Marshaller marshaller) throws JAXBException {
		marshaller.setProperty(MarshallerProperties.JSON_TYPE_ATTRIBUTE_NAME, TYPE_ATTRIBUTE);
	}
}
