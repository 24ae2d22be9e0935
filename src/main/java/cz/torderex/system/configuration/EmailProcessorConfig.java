/*
 * Holds fixed endpoint addresses for an external REST service, where the send and contact
 * endpoints are built by appending paths to the API base.
 */
package cz.torderex.system.configuration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailProcessorConfig {
    private static final Logger log = LoggerFactory.getLogger(EmailProcessorConfig.class);
    public static final String URL="http://email.example";
    public static final String URL_API="http://email.example/api/rest";
    public static final String INTERFACE_URL = URL_API + "/send";
    public static final String CONTACT_URL = URL_API + "/contact";
}
