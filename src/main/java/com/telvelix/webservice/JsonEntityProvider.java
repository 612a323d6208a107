package com.telvelix.webservice;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.eclipse.persistence.jaxb.MarshallerProperties;
import org.eclipse.persistence.jaxb.UnmarshallerProperties;
import org.eclipse.persistence.jaxb.rs.MOXyJsonProvider;

/**
 * Reads and writes the model objects PosWebService exchanges with the cloud server as JSON
 * (MOXy). Registered with the Jersey client through META-INF/services. An entity posted without a
 * content type is written as JSON rather than as application/octet-stream. Writing and reading
 * name the class indicator's (xsi) prefix ("xsi.type"), so that a model's own "type" property (a
 * ticket's type) is read as its property, not as the class indicator, and the kind written (a
 * menu shift among shifts) is read back.
 */
@Provider
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class JsonEntityProvider extends MOXyJsonProvider {
	@Override
	public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
		// A wildcard subtype or octet-stream means no content type was given. Checking as JSON
		// lets MOXy accept such an entity instead of refusing it.
		boolean unspecified = mediaType.isWildcardSubtype() || MediaType.APPLICATION_OCTET_STREAM_TYPE.isCompatible(mediaType);
		return super.isWriteable(type, genericType, annotations, unspecified ? MediaType.APPLICATION_JSON_TYPE : mediaType);
	}

	@Override
	protected void preWriteTo(Object object, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders, Marshaller marshaller) throws JAXBException {
		// The xsi prefix is fixed on write so the class indicator comes out as "xsi.type", the
		// same prefix preReadFrom expects.
		marshaller.setProperty(MarshallerProperties.NAMESPACE_PREFIX_MAPPER,
				Collections.singletonMap(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi")); //$NON-NLS-1$
	}

	@Override
	protected void preReadFrom(Class<Object> type, Type genericType, Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, String> httpHeaders, Unmarshaller unmarshaller) throws JAXBException {
		// This must map the same prefix as preWriteTo; otherwise a written class indicator would
		// not be recognised on read.
		unmarshaller.setProperty(UnmarshallerProperties.JSON_NAMESPACE_PREFIX_MAPPER,
				Collections.singletonMap(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "xsi")); //$NON-NLS-1$
	}
}
