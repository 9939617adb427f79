CREATE TABLE IF NOT EXISTS config (ckey VARCHAR PRIMARY KEY, cvalue VARCHAR);
CREATE TABLE IF NOT EXISTS rsakey (kid VARCHAR PRIMARY KEY, tool BOOLEAN, version INT, created VARCHAR, updated VARCHAR,
    privatekey VARCHAR, publickey VARCHAR);
CREATE TABLE IF NOT EXISTS platform (keyid BIGINT PRIMARY KEY, iss VARCHAR, clientid VARCHAR, oidcendpoint VARCHAR,
    jwksendpoint VARCHAR, oauth2tokenurl VARCHAR, deploymentid VARCHAR, toolkid VARCHAR, platformkid VARCHAR);
