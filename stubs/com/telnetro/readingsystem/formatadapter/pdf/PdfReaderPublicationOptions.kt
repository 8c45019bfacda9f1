// Stand-in for the reading system's PdfReaderPublicationOptions: no settings here.
package com.telnetro.readingsystem.formatadapter.pdf

class PdfReaderPublicationOptions
