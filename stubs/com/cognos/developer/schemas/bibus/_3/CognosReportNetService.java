package com.cognos.developer.schemas.bibus._3;

// Stand-in for the Cognos ReportNet client class of this name: only the members this project calls.
public interface CognosReportNetService {
}
