// Stand-in for the reading system's PdfPublicationOptions: no settings here.
package com.telnetro.core.publication.pdf

class PdfPublicationOptions
