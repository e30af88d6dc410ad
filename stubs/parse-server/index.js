// The app's local backend: parse-server on the private PostgreSQL that server.sh starts.
// Password-reset mails are written as JSON lines to $RUN_DIR/mails.jsonl; seed.json is loaded into
// each class that does not exist yet, so a first start shows a working shop.
const fs = require('fs');
const path = require('path');
const { ParseServer } = require('parse-server');
const FileSystemAdapter = require('@parse/fs-files-adapter');

const runDir = process.env.RUN_DIR;
const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = `http://127.0.0.1:${port}/parse`;
const appId = 'freshcart';
const masterKey = 'freshcart-master';

const mailAdapter = {
  sendMail: async (mail) => fs.appendFileSync(path.join(runDir, 'mails.jsonl'), JSON.stringify(mail) + '\n'),
};

async function seed() {
  const headers = { 'X-Parse-Application-Id': appId, 'X-Parse-Master-Key': masterKey, 'Content-Type': 'application/json' };
  const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
  for (const [className, rows] of Object.entries(data)) {
    if ((await fetch(`${serverURL}/schemas/${className}`, { headers })).ok) continue;
    for (const row of rows) {
      const answer = await fetch(`${serverURL}/classes/${className}`, { method: 'POST', headers, body: JSON.stringify(row) });
      if (!answer.ok) throw new Error(`${className}: ${await answer.text()}`);
    }
  }
}

ParseServer.startApp({
  databaseURI: `postgres://parse:parse@127.0.0.1:${process.env.PG_PORT}/parse`,
  appId,
  masterKey,
  serverURL,
  publicServerURL: serverURL,
  port,
  mountPath: '/parse',
  appName: 'FreshCart',
  allowClientClassCreation: true,
  allowCustomObjectId: true,
  filesAdapter: new FileSystemAdapter(),
  fileUpload: { enableForPublic: true, enableForAnonymousUser: true },
  emailAdapter: mailAdapter,
  passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
}).then(seed).then(() => console.log('backend ready'), (error) => {
  console.error(error);
  process.exit(1);
});
